/** GameScreen's menu sprites: an ActorState under another name. */
class Sprite extends ActorState {

    Sprite(byte group) {
        // Passes the group byte straight to ActorState; Sprite adds no state of its own.
        super(group);
    }
}
