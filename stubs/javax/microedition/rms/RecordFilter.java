// Part of the project's small replacement of the J2ME-on-Android bridge: only named as a parameter type
// (the game always passes null).
package javax.microedition.rms;

public interface RecordFilter {
}
