/**
 * GameScreen's level, HUD and menu sprites: an ActorState under another name. It extends
 * Sprite so that GameScreen's Sprite fields can hold these objects.
 */
class Animation extends Sprite {

    /**
     * Keeps only the group; everything else is ActorState's.
     */
    Animation(byte group) {
        super(group);
    }
}
