/*
 * Runs the delayed promo search: when the timer emits, the stored query is sent to the fragment's
 * view model, skipped if none exists.
 */
package unnamed;

import io.reactivex.functions.Consumer;

public final class PromoSearchConsumer implements Consumer<Long> {
  @Override
  public final void accept(Long tick) {
    PromoRedeemViewModel viewModel = this.fragment.getViewModel();
    if(viewModel != null)
      viewModel.searchPromo(query);
  }

  public PromoSearchConsumer(PromoFragment fragment, String query) {
    this.fragment = fragment;
    this.query = query;
  }

  public final PromoFragment fragment;
  public final String query;

}
