package unnamed

/** Posted after a wallet reload, so the home screen can push the new balance to Flutter. */
class WalletUpdatedEvent(val walletInfo: WalletInfo?)
