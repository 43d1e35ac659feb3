/*
 * Supplies, for Dagger injection, the PaymentMethodInfo that a top-up screen was launched with.
 * The static provider forwards to the nested module, which reads the serializable extra
 * "WalletInfoResponse" from the activity's intent.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.ralvalix.pegasus.ui.wallet.topup.TopupActivity;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class TopupModule {

    public static final WalletInfoProvider provider = new WalletInfoProvider();

    @Module
    public static final class WalletInfoProvider {

        @Provides
        public final PaymentMethodInfo provideWalletInfo(TopupActivity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = activity.getIntent();
            // A missing extra yields null, which is why the outer provider is marked @Nullable.
            return (PaymentMethodInfo) intent.getSerializableExtra("WalletInfoResponse");
        }
    }

    @Provides
    @Nullable
    public static final PaymentMethodInfo provideWalletInfo(TopupActivity activity) {
        return provider.provideWalletInfo(activity);
    }

}
