/** GameScreen's menu sprites (piece 7): an ActorState under another name. */
class Sprite extends ActorState {

    Sprite(byte group) {
        super(group);
    }
}
