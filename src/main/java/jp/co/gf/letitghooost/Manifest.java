/*
 * Holds the C2D message permission name as a string constant.
 */
package jp.co.gf.letitghooost;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="jp.co.gf.letitghooost.permission.C2D_MESSAGE";
    }
}
