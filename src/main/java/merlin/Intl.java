/*
 * Hands every user-visible text back unchanged, so callers can route their strings through one
 * place.
 */
package merlin;

/**
 * Looks up the text shown to the user. No translations ship, so every text is its own.
 */
public final class Intl
{
    private Intl()
    {
    }

    public static String intl(String s)
    {
        return s;
    }
}
