/*
 * Provides the CardData cast from AddCardActivity's intent extra; @Nullable lets Dagger inject
 * null when the extra is absent.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.card.AddCardActivity;

import dagger.Module;
import dagger.Provides;

/**
 * The AddCard screen's values, from the extras AddCardActivity.createIntent puts: "cardData" (null
 * when absent).
 */
@Module
public abstract class AddCardModule {

    @Provides
    @Nullable
    static CardData provideCardData(AddCardActivity activity) {
        return (CardData) activity.getIntent().getSerializableExtra("cardData");
    }
}
