/*
 * Keeps recent search queries in the platform's recent-suggestions database so search can offer
 * them again.
 */
package com.cytezo.shareall_pro.provider;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public MySuggestionProvider() {
        // The authority must match this provider's declared authority; 2LINES mode stores a second
        // line per query.
        setupSuggestions("com.cytezo.shareall_pro.MySuggestionProvider", DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES);
    }
}
