/*
 * Stand-in for the outside GLS tools library, which no package registry serves. It holds only
 * the member the app calls.
 */
package gls.outils;

public final class GLS {

    private GLS() {
    }

    /** Null-safe equality: two nulls are equal, a null and a string are not. */
    public static boolean egal(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }
}
