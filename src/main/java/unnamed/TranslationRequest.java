/*
 * Serializable bean holding an input string, an output string and a provider name, plus a
 * sameLanguage flag that starts as true. The getters and setters read and write the public fields
 * directly, and sameLanguage can be set to null.
 */
package unnamed;

import java.io.Serializable;

public final class TranslationRequest implements Serializable {
    public String input;
    public String output;
    public String provider;
    public Boolean sameLanguage = true;

    public final String getInput() {
        return this.input;
    }

    public final void setInput(String input) {
        this.input = input;
    }

    public final String getOutput() {
        return this.output;
    }

    public final void setOutput(String output) {
        this.output = output;
    }

    public final String getProvider() {
        return this.provider;
    }

    public final void setProvider(String provider) {
        this.provider = provider;
    }

    public final Boolean getSameLanguage() {
        return this.sameLanguage;
    }

    public final void setSameLanguage(Boolean sameLanguage) {
        this.sameLanguage = sameLanguage;
    }
}
