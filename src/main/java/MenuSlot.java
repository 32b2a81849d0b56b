/** GameScreen.mainMenu holds three of these; nothing reads them, so the class has no members. */
class MenuSlot {
}
