/**
 * The running world as script action 88 (GameScreen.resetGameSetup) resets it after
 * Entity.resetAll(): the script registry and the camera.
 */
class World {

    public void reset() {
        GameScreen.resetWorld();
    }
}
