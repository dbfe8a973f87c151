package net.sqlcipher;

/**
 * Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher's native libraries cannot load on the
 * JVM, so the net.sqlcipher stand-ins hand on to android.database.sqlite; nothing is encrypted).
 * Only what the app uses: the android.database.Cursor interface.
 */
public interface Cursor extends android.database.Cursor {
}
