/** Element type of GameScreen.drawItems, a field nothing uses; the class has no members. */
class DrawItem {
}
