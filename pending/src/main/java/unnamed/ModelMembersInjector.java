/*
 * Members injector that sets a ReceiptDeliveryDetailFragment's model field from a Receipt
 * provider; the static injectModel does the assignment and can also be called directly.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModelMembersInjector implements MembersInjector<ReceiptDeliveryDetailFragment> {
  private final Provider<Receipt> modelProvider;

  public ModelMembersInjector(Provider<Receipt> modelProvider) {
    this.modelProvider = modelProvider;
  }

  @Override
  public void injectMembers(ReceiptDeliveryDetailFragment instance) {
    injectModel(instance, this.modelProvider.get());
  }

  public static void injectModel(ReceiptDeliveryDetailFragment instance, Receipt model) {
    instance.model = model;
  }
}
