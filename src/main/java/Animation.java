/**
 * GameScreen's level, HUD and menu sprites as piece 3 makes them: an ActorState under another
 * name. It extends Sprite so that piece 7's Sprite fields can hold these objects.
 */
class Animation extends Sprite {

    Animation(byte group) {
        super(group);
    }
}
