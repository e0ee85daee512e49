package com.linecorp.linesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LINE SDK's Scope: a permission asked for at login, by its code.
 */
public class Scope {

    /**
     * Only PROFILE is predefined; LINE's Scope also has OPENID_CONNECT.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    /** Codes joined by spaces, as kept in the local account store. */
    public static String join(List<Scope> scopes) {
        StringBuilder sb = new StringBuilder();
        if (scopes != null) {
            for (Scope scope : scopes) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(scope.code);
            }
        }
        return sb.toString();
    }

    /** Parses codes joined by spaces back into scopes. */
    public static List<Scope> parse(String codes) {
        List<Scope> scopes = new ArrayList<>();
        if (codes != null) {
            for (String code : codes.trim().split(" +")) {
                if (code.isEmpty()) {
                    continue;
                }
                scopes.add(PROFILE.code.equals(code) ? PROFILE : new Scope(code));
            }
        }
        return scopes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).code.equals(code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
