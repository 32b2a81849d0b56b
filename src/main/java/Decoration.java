/** A part of the map that may be drawn behind the actors (render draws the visible ones). */
abstract class Decoration {

    /** Shown / in force (a kind 3 part blocks only while visible). */
    public boolean visible;

    public abstract void draw();
}
