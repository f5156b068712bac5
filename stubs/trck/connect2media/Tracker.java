// Plain stand-in for the outside analytics tracker: the game only declares a field of this type
// (X.tracker) and never calls it, so the type is all that is needed.
package trck.connect2media;

public class Tracker {
}
