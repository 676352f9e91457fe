package unnamed;

import com.swabunga.spell.engine.Word;

/**
 * A replacement offered for a misspelt word, with its edit cost.
 */
final class SpellSuggestion extends Word
{
    final String replacement;

    SpellSuggestion(String replacement, int cost)
    {
        super(replacement, cost);
        this.replacement = replacement;
    }
}
