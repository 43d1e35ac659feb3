/*
 * Handles Firebase push callbacks for the signed-in user. A refreshed device token is written into
 * the stored user profile. An incoming data message is split into its "data" JSON string and its
 * "action" name and handed to the shared Dispatcher. The Dispatcher parses the JSON into the event
 * type for that action and calls the matching BookNotificationHelper method with the data source,
 * the notification helper and the context. It then logs the payload tagged with an fcm flag. Each
 * callback runs Injector.inject before touching the injected fields, because their getters throw
 * while those fields are still unset.
 */
package com.ralvalix.pegasus.data.source;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AcceptBooking;
import unnamed.AppDataSource;
import unnamed.ArrivedBuyerEvent;
import unnamed.ArrivedMerchantEvent;
import unnamed.ArrivedRecipientEvent;
import unnamed.ArrivedSenderEvent;
import unnamed.ArriveEvent;
import unnamed.BookNotificationHelper;
import unnamed.Book;
import unnamed.CanceledTripEvent;
import unnamed.ChangePaymentMethodEvent;
import unnamed.ChatEvent;
import unnamed.CollectedCashEvent;
import unnamed.CollectedGoodsEvent;
import unnamed.CompleteEvent;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DeliveredEvent;
import unnamed.DispatchTimeoutEvent;
import unnamed.DriverTopUpEvent;
import unnamed.EditBookingEvent;
import unnamed.LocalStore;
import unnamed.IncidentEvent;
import unnamed.IncomingCallEvent;
import unnamed.Injector;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;
import unnamed.MatchedBookingEvent;
import unnamed.MerchantAcceptedEvent;
import unnamed.MerchantDeniedEvent;
import unnamed.MovedToMarketplaceEvent;
import unnamed.NewInboxPsgEvent;
import unnamed.NoDriverEvent;
import unnamed.NoShowEvent;
import unnamed.NotificationHelper;
import unnamed.NotifyEvent;
import unnamed.PayByWalletEvent;
import unnamed.PaymentStatusResponse;
import unnamed.PopupEvent;
import unnamed.StartedTripEvent;
import unnamed.StoppedDispatchEvent;
import unnamed.UiHelpersKt;
import unnamed.UpdateRemainingAmountEvent;
import unnamed.UpdatedBalanceEvent;
import unnamed.DriverUpdateEvent;
import unnamed.BookCancelResponse;
import unnamed.UserProfile;

/**
 * Entry point for Firebase Cloud Messaging. It stores refreshed device tokens and routes data
 * messages to the booking notification handlers, but only while a user is signed in.
 */
public final class NotificationService extends FirebaseMessagingService {
    /**
     * Set by Injector.inject and null until then; the getter below turns that null into an
     * exception instead of returning it.
     */
    @Inject
    public LocalStore dbSource;
    @Inject
    public Gson gson;

    /**
     * Returns the injected store, or throws Kotlin's UninitializedPropertyAccessException naming
     * dbSource if injection has not run yet, so callers must inject first.
     */
    public final LocalStore getDbSource() {
      LocalStore repository = this.dbSource;
      if (repository == null) {
         Intrinsics.throwUninitializedPropertyAccessException("dbSource");
      }

      return repository;
   }

   /**
    * Same guard as getDbSource, for the Gson that parses every payload, so a missing injection
    * fails with the field name gson.
    */
   public final Gson getGson() {
      Gson result = this.gson;
      if (result == null) {
         Intrinsics.throwUninitializedPropertyAccessException("gson");
      }
      return result;
   }

   @Inject
   public NotificationHelper notification;

   /**
    * Guarded like the other getters; this helper is passed into the dispatcher, so a missing
    * injection fails here before any message is handled.
    */
   public final NotificationHelper getNotification() {
      NotificationHelper helper = this.notification;
      if (helper == null) {
         Intrinsics.throwUninitializedPropertyAccessException("notification");
      }

      return helper;
   }

   @Override
   public void onNewToken(String token) {
      // A null token is rejected by the Kotlin parameter check before anything is injected or
      // stored.
      Intrinsics.checkNotNullParameter(token, "p0");
      // Injection must precede the first getter call below; this callback can arrive before any
      // message, so it cannot rely on onMessageReceived having injected the fields.
      Injector.inject(this);
      // The new token is saved only when a user is signed in and a stored profile exists. Otherwise
      // it is dropped, and super still runs.
      if (this.getDbSource().hasSignedInUser()) {
         // The profile is read, changed and written back whole, so the new token replaces any
         // earlier device token in storage.
         UserProfile userInfo = this.getDbSource().getUserInfo();
         if (userInfo != null) {
            userInfo.setDeviceToken(token);
            this.getDbSource().saveUserInfo(userInfo);
         }
      }
      super.onNewToken(token);

   }

   @Override
   public void onMessageReceived(RemoteMessage remoteMessage) {
      Intrinsics.checkNotNullParameter(remoteMessage, "remoteMessage");
      // The superclass runs first, before injection and before the sign-in check, so it sees every
      // message even when nothing is dispatched.
      super.onMessageReceived(remoteMessage);
      Injector.inject(this);
      // Messages that arrive while no one is signed in are dropped without parsing or logging.
      if (this.getDbSource().hasSignedInUser()) {
         Map<String, String> messageData = remoteMessage.getData();
         Intrinsics.checkNotNullExpressionValue(messageData, "remoteMessage.data");
         // Either key may be absent from the map, giving null, and handleMessage then does
         // nothing; the value under "data" is a JSON string, not a map of fields.
         NotificationService.Companion.handleMessage(this, this.getDbSource(), this.getGson(), this.getNotification(), messageData.get("data"), messageData.get("action"));
      }

   }
   /**
    * Stateless router reached through the static Companion field; everything it needs is passed in
    * on each call, so one instance serves all messages.
    */
   public static final class Dispatcher {
      /**
       * Subclassing TypeToken keeps the generic list type at runtime, so Gson builds
       * MatchedBookingItem objects for each element instead of generic maps; only the
       * matched_booking branch uses it.
       */
      public static final class MatchedBookingListType extends TypeToken<List<? extends MatchedBookingEvent.MatchedBookingItem>> {
      }

      public Dispatcher() {
      }

      /**
       * Routes one message: action picks the case, data is parsed into that case's type, and the
       * matching BookNotificationHelper method is called. Parsing happens inside each case, so an
       * unknown action never parses data.
       */
      public final void handleMessage(Context context, AppDataSource dbSource, Gson gson, NotificationHelper notification, String data, String action) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(dbSource, "dbSource");
         Intrinsics.checkNotNullParameter(gson, "gson");
         Intrinsics.checkNotNullParameter(notification, "notification");
         // If either value is null, nothing is dispatched or logged. An action that matches no
         // case still reaches the logging step after the switch.
         if (data != null && action != null) {
            // A string switch compares with equals, so action names are case-sensitive; for
            // example "Accept" falls to default and is only logged.
            switch (action) {
               case "merchantAccepted": {
                  MerchantAcceptedEvent fcmEvent = new MerchantAcceptedEvent();
                  // Info-style events are created empty and then given the parsed inner info
                  // object; the info is not null-checked, so whatever Gson returns is passed on.
                  fcmEvent.setInfo(gson.fromJson(data, MerchantAcceptedEvent.MerchantAcceptedInfo.class));
                  BookNotificationHelper.INSTANCE.onMerchantAccepted(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "incomingCall": {
                  // Whole-object events are parsed directly. The check throws if Gson returns
                  // null, and that exception leaves the method before the logging step.
                  IncomingCallEvent response = gson.fromJson(data, IncomingCallEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onVoipCall(response, dbSource, notification, context);
                  break;
               }
               case "changePaymentMethod": {
                  ChangePaymentMethodEvent response = gson.fromJson(data, ChangePaymentMethodEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  // The trailing true is a flag the helper receives; the complete and payByWallet
                  // branches also pass true.
                  BookNotificationHelper.INSTANCE.onPaymentResult(response, dbSource, notification, context, true);
                  break;
               }
               case "accept": {
                  AcceptBooking fcmEvent = new AcceptBooking();
                  fcmEvent.setInfo(gson.fromJson(data, AcceptBooking.AcceptBookingInfo.class));
                  // accept and confirmed make the same call with FALSE, and ccAssigned differs
                  // only by passing TRUE, so all three share one payload type.
                  BookNotificationHelper.INSTANCE.onDriverAccepted(Boolean.FALSE, fcmEvent, dbSource, notification, context);
                  break;
               }
               case "arrive": {
                  ArriveEvent response = gson.fromJson(data, ArriveEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onDriverArrived(response, dbSource, notification, context);
                  break;
               }
               case "cancel": {
                  BookCancelResponse fcmEvent = new BookCancelResponse();
                  fcmEvent.setInfo(gson.fromJson(data, BookCancelResponse.CancelInfo.class));
                  BookNotificationHelper.INSTANCE.onBookCancelled(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "startedTrip": {
                  StartedTripEvent response = gson.fromJson(data, StartedTripEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onDriverStarted(response, dbSource, notification, context);
                  break;
               }
               case "canceledTrip": {
                  CanceledTripEvent fcmEvent = new CanceledTripEvent();
                  fcmEvent.setInfo(gson.fromJson(data, CanceledTripEvent.CanceledTripInfo.class));
                  BookNotificationHelper.INSTANCE.onIntercityCancelled(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "ccAssigned": {
                  AcceptBooking fcmEvent = new AcceptBooking();
                  fcmEvent.setInfo(gson.fromJson(data, AcceptBooking.AcceptBookingInfo.class));
                  // Same parse as accept, but the first argument is TRUE.
                  BookNotificationHelper.INSTANCE.onDriverAccepted(Boolean.TRUE, fcmEvent, dbSource, notification, context);
                  break;
               }
               case "noShow": {
                  NoShowEvent response = gson.fromJson(data, NoShowEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onNoShow(response, dbSource, notification, context);
                  break;
               }
               case "notify": {
                  NotifyEvent model = gson.fromJson(data, NotifyEvent.class);
                  Intrinsics.checkNotNullExpressionValue(model, "model");
                  BookNotificationHelper.INSTANCE.showNotification(model, notification, context);
                  break;
               }
               case "merchantDenied": {
                  MerchantDeniedEvent fcmEvent = new MerchantDeniedEvent();
                  fcmEvent.setInfo(gson.fromJson(data, MerchantDeniedEvent.MerchantDeniedInfo.class));
                  BookNotificationHelper.INSTANCE.onMerchantRejected(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "collectedCash": {
                  CollectedCashEvent fcmEvent = new CollectedCashEvent();
                  fcmEvent.setInfo(gson.fromJson(data, CollectedCashEvent.CollectedCashInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverCollectedCash(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "confirmed": {
                  AcceptBooking fcmEvent = new AcceptBooking();
                  fcmEvent.setInfo(gson.fromJson(data, AcceptBooking.AcceptBookingInfo.class));
                  // Identical to the accept branch, so the two actions are handled the same way.
                  BookNotificationHelper.INSTANCE.onDriverAccepted(Boolean.FALSE, fcmEvent, dbSource, notification, context);
                  break;
               }
               case "arrivedMerchant": {
                  ArrivedMerchantEvent fcmEvent = new ArrivedMerchantEvent();
                  fcmEvent.setInfo(gson.fromJson(data, ArrivedMerchantEvent.ArrivedMerchantInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverArrivedMerchant(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "complete": {
                  CompleteEvent fcmEvent = new CompleteEvent();
                  fcmEvent.setInfo(gson.fromJson(data, CompleteEvent.CompleteInfo.class));
                  BookNotificationHelper.INSTANCE.onBookCompleted(fcmEvent, dbSource, notification, context, true);
                  break;
               }
               case "arrivedSender": {
                  ArrivedSenderEvent fcmEvent = new ArrivedSenderEvent();
                  fcmEvent.setInfo(gson.fromJson(data, ArrivedSenderEvent.ArrivedSenderInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverArrivedSender(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "delivered": {
                  DeliveredEvent fcmEvent = new DeliveredEvent();
                  fcmEvent.setInfo(gson.fromJson(data, DeliveredEvent.DeliveredInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverDelivered(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "topupSuccessful": {
                  PaymentStatusResponse response = gson.fromJson(data, PaymentStatusResponse.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  // The top-up, notify, popup, updatedBalance, payByWallet and
                  // driverTopUpForPaxByWallet helpers are not given the data source, only the
                  // notification helper and context.
                  BookNotificationHelper.INSTANCE.onTopUpResult(response, notification, context);
                  break;
               }
               case "dispatchTimeout": {
                  DispatchTimeoutEvent fcmEvent = new DispatchTimeoutEvent();
                  fcmEvent.setInfo(gson.fromJson(data, DispatchTimeoutEvent.DispatchTimeoutInfo.class));
                  BookNotificationHelper.INSTANCE.onDispatchTimeout(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "nb": {
                  // Unlike the other whole-object branches, the parsed book is passed on without a
                  // null check.
                  Book book = gson.fromJson(data, Book.class);
                  BookNotificationHelper.INSTANCE.onBookAccepted(book, dbSource, notification, context);
                  break;
               }
               case "chat": {
                  ChatEvent response = gson.fromJson(data, ChatEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onChatMessage(response, dbSource, notification, context);
                  break;
               }
               case "stoppedDispatch": {
                  StoppedDispatchEvent response = gson.fromJson(data, StoppedDispatchEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onMarketplaceMoved(response, dbSource, notification, context);
                  break;
               }
               case "incident": {
                  IncidentEvent fcmEvent = new IncidentEvent();
                  fcmEvent.setInfo(gson.fromJson(data, IncidentEvent.IncidentInfo.class));
                  BookNotificationHelper.INSTANCE.onIncident(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "popup": {
                  PopupEvent model = gson.fromJson(data, PopupEvent.class);
                  Intrinsics.checkNotNullExpressionValue(model, "model");
                  BookNotificationHelper.INSTANCE.onInfoMessage(model, notification, context);
                  break;
               }
               case "updateRemainingAmount": {
                  UpdateRemainingAmountEvent response = gson.fromJson(data, UpdateRemainingAmountEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onRemainingAmountUpdated(response, dbSource, notification, context);
                  break;
               }
               case "noDriver": {
                  NoDriverEvent response = gson.fromJson(data, NoDriverEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onDispatchRetry(response, dbSource, notification, context);
                  break;
               }
               case "updatedBalance": {
                  UpdatedBalanceEvent response = gson.fromJson(data, UpdatedBalanceEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onWalletBalanceUpdated(response, notification, context);
                  break;
               }
               case "collectedGoods": {
                  CollectedGoodsEvent fcmEvent = new CollectedGoodsEvent();
                  fcmEvent.setInfo(gson.fromJson(data, CollectedGoodsEvent.CollectedGoodsInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverCollectedGoods(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "payByWallet": {
                  // Here the inner info type itself is parsed and passed on, without wrapping it
                  // in a PayByWalletEvent.
                  PayByWalletEvent.PayByWalletInfo response = gson.fromJson(data, PayByWalletEvent.PayByWalletInfo.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onPassengerPayByTng(response, notification, context, true);
                  break;
               }
               case "acceptedByAnother": {
                  DriverUpdateEvent model = gson.fromJson(data, DriverUpdateEvent.class);
                  Intrinsics.checkNotNullExpressionValue(model, "model");
                  BookNotificationHelper.INSTANCE.onAnotherDriverAccepted(model, dbSource, notification, context);
                  break;
               }
               case "driverTopUpForPaxByWallet": {
                  DriverTopUpEvent fcmEvent = new DriverTopUpEvent();
                  fcmEvent.setInfo(gson.fromJson(data, DriverTopUpEvent.DriverTopUpInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverTopUp(fcmEvent, notification, context);
                  break;
               }
               case "matched_booking": {
                  MatchedBookingEvent fcmEvent = new MatchedBookingEvent();
                  // The raw List cast is needed because getType returns a plain Type, which leaves
                  // fromJson's result untyped. The elements are still MatchedBookingItem objects,
                  // built through the token.
                  fcmEvent.setData((List) gson.fromJson(data, new MatchedBookingListType().getType()));
                  BookNotificationHelper.INSTANCE.onRideSharingMatched(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "arrivedBuyer": {
                  ArrivedBuyerEvent fcmEvent = new ArrivedBuyerEvent();
                  fcmEvent.setInfo(gson.fromJson(data, ArrivedBuyerEvent.ArrivedBuyerInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverArrivedBuyer(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "arrivedRecipient": {
                  ArrivedRecipientEvent fcmEvent = new ArrivedRecipientEvent();
                  fcmEvent.setInfo(gson.fromJson(data, ArrivedRecipientEvent.ArrivedRecipientInfo.class));
                  BookNotificationHelper.INSTANCE.onDriverArrivedRecipient(fcmEvent, dbSource, notification, context);
                  break;
               }
               case "newInboxPsg": {
                  NewInboxPsgEvent response = gson.fromJson(data, NewInboxPsgEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onNewInbox(response, dbSource, notification, context);
                  break;
               }
               case "movedToMarketplace": {
                  MovedToMarketplaceEvent response = gson.fromJson(data, MovedToMarketplaceEvent.class);
                  Intrinsics.checkNotNullExpressionValue(response, "response");
                  BookNotificationHelper.INSTANCE.onMarketplaceMove(response, dbSource, notification, context);
                  break;
               }
               case "editBooking": {
                  EditBookingEvent fcmEvent = new EditBookingEvent();
                  fcmEvent.setInfo(gson.fromJson(data, EditBookingEvent.EditBookingInfo.class));
                  BookNotificationHelper.INSTANCE.onBookEdited(fcmEvent, dbSource, notification, context);
                  break;
               }
               // Unknown actions are ignored here but still logged below.
               default:
                  break;
            }

            // Logging runs after dispatch, so a handler or parse that throws prevents the log
            // entry for that message.
            try {
               // Mark the logged payload as delivered through FCM
               Object payload = UiHelpersKt.parseJsonOrArray(data);
               // The parsed value is checked for both JSON shapes; a value of any other type is
               // logged without the fcm marker.
               if (payload instanceof JSONObject) {
                  ((JSONObject)payload).put("fcm", true);
               } else if (payload instanceof JSONArray) {
                  ((JSONArray)payload).put("\"fcm\" : true");
               }
               // The action name is logged with the payload, so each entry can be matched to the
               // case that handled it.
               Logger.log("NotificationService", action, payload);
            } catch (Throwable thrown) {
               // Any failure from parsing, tagging or logging reaches onMessageReceived unchanged
               // instead of being wrapped.
               throw sneakyThrow(thrown);
            }
         }

      }

      /**
       * The marker argument is ignored and the no-argument constructor does the work; the
       * Companion field is the only caller, and it passes null.
       */
      public Dispatcher(DefaultConstructorMarker constructorMarker) {
         this();
      }

      // Rethrows a checked exception without declaring it
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         // The unchecked cast is erased at runtime, so the original Throwable is thrown as-is. The
         // RuntimeException return type only lets callers write throw before the call, so the
         // compiler sees that path end.
         throw (T) thrown;
      }
   }

    /**
     * Created once when the class loads. handleMessage takes its context and data source as
     * arguments, so routing does not depend on this service instance.
     */
    public static final NotificationService.Dispatcher Companion = new NotificationService.Dispatcher((DefaultConstructorMarker)null);
}
