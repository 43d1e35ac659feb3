/*
 * Holds one payment method as a mutable bean; Gson maps the JSON key "_id" onto id. equals and
 * hashCode both key on a single token, crossToken when isCrossZone() is true and localToken
 * otherwise, so the two methods agree with each other. The nested CardFilter, reached through the
 * static Companion, filters single cards or lists by type code. Its applyPaymentType copies a
 * chosen card's details into a Book.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class CreditCard implements Serializable {

  /**
   * Values of the type field. filterCorporate and removeCorporate treat 1, 3 and 5 (CORPORATE,
   * DIRECT_BILLING, PRE_PAID) as one group, and applyPaymentType maps every code listed here to a
   * Book payment type.
   */
  public static final int PERSONAL = 0;

  public static final int CORPORATE = 1;

  public static final int CASH = 2;

  public static final int DIRECT_BILLING = 3;

  public static final int FLEET_CARD = 4;

  public static final int PRE_PAID = 5;

  public static final int WALLET = 6;

  public static final int TNG_WALLET = 7;

  public static final int VIPPS = 20;

  public static final int CASH_BY_SENDER = 16;

  public static final int CASH_BY_RECIPIENT = 17;

  public static final int ACTION_ADD = 0;

  public static final int ACTION_UPDATE = 1;

  public static final int ACTION_DELETE = 2;

  public static final int ACTION_DEFAULT = 3;

  public static final int ACTION_CANCEL = -1;

  /**
   * Shared CardFilter instance. The DefaultConstructorMarker argument only selects the constructor
   * that delegates to the no-argument one, so passing null is fine.
   */
  public static final CardFilter Companion = new CardFilter(null);


  @SerializedName("_id")
  public String id;

  public String logo;

  public String cardMask;

  public String cardType;

  public int type;

  public boolean isDefault;

  public String cardHolder;

  public String street;

  public String city;

  public String state;

  public String zipCode;

  public String country;

  public String localToken;

  public String crossToken;

  /**
   * Raw flag only. isCrossZone() also returns true when crossToken is non-empty, so equality and
   * hashing follow that method rather than this field.
   */
  public boolean isCrossZone;

  public String gateway;

  public boolean isSupportMethod;

  public int action;

  public String clientId;

  public String chargeCode;

  public String expiredDate;

  public String cvv;

  public String parameter;

  public String privateKeys;

  public String localFleetId;

  public String postalCode;


  public String qrcodeImageUrl;


  public CreditCard() {
  }


  /**
   * Two cards are equal when the token picked by this card's isCrossZone() matches the same token
   * field on the other card. Intrinsics.areEqual counts two nulls as equal, so two non-cross-zone
   * cards with a null localToken compare equal. Every other field, id included, is ignored.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof CreditCard ? isCrossZone() ?
      Intrinsics.areEqual(this.crossToken, ((CreditCard) obj).crossToken) :
      Intrinsics.areEqual(this.localToken, ((CreditCard) obj).localToken) :
      false;
  }

  public final int getAction() {
    return this.action;
  }

  public final String getCardHolder() {
    return this.cardHolder;
  }

  public final String getCardMask() {
    return this.cardMask;
  }

  public final String getCardType() {
    return this.cardType;
  }

  public final String getChargeCode() {
    return this.chargeCode;
  }

  public final String getCity() {
    return this.city;
  }

  public final String getClientId() {
    return this.clientId;
  }

  public final String getCountry() {
    return this.country;
  }

  public final String getCrossToken() {
    return this.crossToken;
  }

  public final String getCvv() {
    return this.cvv;
  }

  public final String getExpiredDate() {
    return this.expiredDate;
  }

  public final String getGateway() {
    return this.gateway;
  }

  /**
   * Returns the same id field as getId.
   */
  public final String getGetID() {
    return this.id;
  }

  public final String getId() {
    return this.id;
  }

  public final String getLocalFleetId() {
    return this.localFleetId;
  }

  public final String getLocalToken() {
    return this.localToken;
  }

  public final String getLogo() {
    return this.logo;
  }

  public final String getParameter() {
    return this.parameter;
  }

  public final String getPostalCode() {
    return this.postalCode;
  }

  public final String getPrivateKeys() {
    return this.privateKeys;
  }

  public final String getQrcodeImageUrl() {
    return this.qrcodeImageUrl;
  }

  public final String getState() {
    return this.state;
  }

  public final String getStreet() {
    return this.street;
  }

  public final int getType() {
    return this.type;
  }

  public final String getZipCode() {
    return this.zipCode;
  }

  /**
   * Hashes the same token that equals compares, with 0 for a null token, so cards equal by token
   * share a hash even when every other field differs.
   */
  @Override
  public int hashCode() {
    return isCrossZone() ? this.crossToken == null ? 0 : this.crossToken.hashCode() :
      this.localToken == null ? 0 : this.localToken.hashCode();
  }

  /**
   * True when the isCrossZone flag is set, or when crossToken is non-null and non-empty. Example:
   * flag false with crossToken "" gives false, while flag false with a non-empty crossToken gives
   * true.
   */
  public final boolean isCrossZone() {
    if (!this.isCrossZone) {
      String token = this.crossToken;
      if (token == null || token.isEmpty()) {
        return false;
      }
    }
    return true;
  }

  public final boolean isDefault() {
    return this.isDefault;
  }

  public final boolean isSupportMethod() {
    return this.isSupportMethod;
  }

  public final void setAction(int action) {
    this.action = action;
  }

  public final void setCardHolder(String cardHolder) {
    this.cardHolder = cardHolder;
  }

  public final void setCardMask(String cardMask) {
    this.cardMask = cardMask;
  }

  public final void setCardType(String cardType) {
    this.cardType = cardType;
  }

  public final void setChargeCode(String chargeCode) {
    this.chargeCode = chargeCode;
  }

  public final void setCity(String city) {
    this.city = city;
  }

  public final void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public final void setCountry(String country) {
    this.country = country;
  }

  public final void setCrossToken(String crossToken) {
    this.crossToken = crossToken;
  }

  public final void setCrossZone(boolean isCrossZone) {
    this.isCrossZone = isCrossZone;
  }

  public final void setCvv(String cvv) {
    this.cvv = cvv;
  }

  public final void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public final void setExpiredDate(String expiredDate) {
    this.expiredDate = expiredDate;
  }

  public final void setGateway(String gateway) {
    this.gateway = gateway;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setLocalFleetId(String localFleetId) {
    this.localFleetId = localFleetId;
  }

  public final void setLocalToken(String localToken) {
    this.localToken = localToken;
  }

  public final void setLogo(String logo) {
    this.logo = logo;
  }

  public final void setParameter(String parameter) {
    this.parameter = parameter;
  }

  public final void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public final void setPrivateKeys(String privateKeys) {
    this.privateKeys = privateKeys;
  }

  public final void setQrcodeImageUrl(String qrcodeImageUrl) {
    this.qrcodeImageUrl = qrcodeImageUrl;
  }

  public final void setState(String state) {
    this.state = state;
  }

  public final void setStreet(String street) {
    this.street = street;
  }

  public final void setSupportMethod(boolean isSupportMethod) {
    this.isSupportMethod = isSupportMethod;
  }

  public final void setType(int type) {
    this.type = type;
  }

  public final void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  /**
   * Throws through Intrinsics.checkNotNullParameter when cardMask is null; every other field keeps
   * its default value.
   */
  public CreditCard(String cardMask, int flags) {
    Intrinsics.checkNotNullParameter(cardMask, "cardMask");
    this.cardMask = cardMask;
  }

  /**
   * Stateless helpers; each list method mutates and returns the list it was given rather than
   * building a new one.
   */
  public static final class CardFilter {
    public CardFilter() {
    }

    /**
     * Returns null for a card whose type is 1, 3 or 5 when z is false; a null card, a true z or
     * any other type returns the card as passed. Example: z false with type 5 gives null, and type
     * 0 gives the card back.
     */
    public final CreditCard filterCorporate(boolean z, CreditCard card) {
      if (card != null && !z) {
        int n = card.getType();
        if (n == 1 || n == 3 || n == 5) {
          return null;
        }
      }
      return card;
    }

    /**
     * Returns null only when the card is non-null, z is false and selectedTypes lacks its type.
     * Example: selectedTypes [0, 2] with a type 1 card and z false gives null, and the same card
     * with z true comes back unchanged.
     */
    public final CreditCard filterByTypes(boolean z, CreditCard card, ArrayList<Integer> selectedTypes) {
      Intrinsics.checkNotNullParameter(selectedTypes, "selectedTypes");
      return !(card == null || z || selectedTypes.contains(card.getType())) ? null : card;
    }

    public final ArrayList<CreditCard> removeCorporate(boolean z, ArrayList<CreditCard> cards) {
      Intrinsics.checkNotNullParameter(cards, "cards");
      // Iterates over a copy so removing from cards inside the loop does not disturb the iterator;
      // every element must be non-null, since getType is called on each.
      Iterator it = new ArrayList(cards).iterator();
      while (it.hasNext()) {
        CreditCard card = (CreditCard) it.next();
        if (!z) {
          int n = card.getType();
          if (n == 1 || n == 3 || n == 5) {
            // Removes this exact card by identity, not by token; the same list is returned.
            removeSame(cards, card);
          }
        }
      }
      return cards;
    }

    /**
     * Keeps only cards whose type is in selectedTypes, unless z is true, in which case nothing is
     * removed. Example: types [0, 1, 6] with selectedTypes [0] and z false leaves only the type 0
     * card.
     */
    public final ArrayList<CreditCard> retainByTypes(boolean z, ArrayList<CreditCard> cards, ArrayList<Integer> selectedTypes) {
      Intrinsics.checkNotNullParameter(cards, "cards");
      Intrinsics.checkNotNullParameter(selectedTypes, "selectedTypes");
      Iterator it = new ArrayList(cards).iterator();
      while (it.hasNext()) {
        CreditCard card = (CreditCard) it.next();
        if (!z && !selectedTypes.contains(card.getType())) {
          removeSame(cards, card);
        }
      }
      return cards;
    }

    /**
     * Compares with == and removes only the first match. ArrayList.remove(Object) would go through
     * equals, which matches by token, so it could drop a different card that shares the token.
     */
    private static void removeSame(ArrayList<CreditCard> cards, CreditCard card) {
      for (int i = 0; i < cards.size(); i++) {
        if (cards.get(i) == card) {
          cards.remove(i);
          return;
        }
      }
    }

    /**
     * Maps the card type to a Book payment type: 0 to 2, 1 to 4, 20 to 20, 2 to 1, 7 to 14, 4 to
     * 6, 3 to 5, 5 to 7, 6 to 13, 16 to 16 and 17 to 17. Types 0 and 1 also copy the tokens,
     * gateway, card details and address. Type 4 sets only the payment type, and each other matched
     * type copies just clientId and chargeCode.
     */
    public final void applyPaymentType(CreditCard card, Book book) {
      Integer n;
      Intrinsics.checkNotNullParameter(book, "book");
      if (card == null) {
        n = null;
      } else {
        n = card.getType();
      }
      // n stays null for a null card, and each branch tests n != null before intValue(), so a null
      // card falls through to the fallback instead of failing on unboxing.
      if (n != null && n.intValue() == 0) {
        book.setPaymentType(2);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        book.setCrossToken(card.getCrossToken());
        book.setLocalToken(card.getLocalToken());
        book.setGateway(card.getGateway());
        book.setCardMask(card.getCardMask());
        book.setCardType(card.getCardType());
        book.setCardHolder(card.getCardHolder());
        book.setStreet(card.getStreet());
        book.setCity(card.getCity());
        book.setState(card.getState());
        book.setZipCode(card.getZipCode());
        book.setCountry(card.getCountry());
        return;
      }
      if (n != null && n.intValue() == 1) {
        book.setPaymentType(4);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        book.setCrossToken(card.getCrossToken());
        book.setLocalToken(card.getLocalToken());
        book.setGateway(card.getGateway());
        book.setCardMask(card.getCardMask());
        book.setCardType(card.getCardType());
        book.setCardHolder(card.getCardHolder());
        book.setStreet(card.getStreet());
        book.setCity(card.getCity());
        book.setState(card.getState());
        book.setZipCode(card.getZipCode());
        book.setCountry(card.getCountry());
        return;
      }
      if (n != null && n.intValue() == 20) {
        book.setPaymentType(20);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 2) {
        book.setPaymentType(1);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 7) {
        book.setPaymentType(14);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 4) {
        book.setPaymentType(6);
        return;
      }
      if (n != null && n.intValue() == 3) {
        book.setPaymentType(5);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 5) {
        book.setPaymentType(7);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 6) {
        book.setPaymentType(13);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 16) {
        book.setPaymentType(16);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      if (n != null && n.intValue() == 17) {
        book.setPaymentType(17);
        book.setClientId(card.getClientId());
        book.setChargeCode(card.getChargeCode());
        return;
      }
      // Fallback for a null card or an unlisted type: payment type 1, with tokens, gateway and
      // card mask set to null. clientId, chargeCode and the address fields keep whatever book
      // already held.
      book.setPaymentType(1);
      book.setCrossToken(null);
      book.setLocalToken(null);
      book.setGateway(null);
      book.setCardMask(null);
    }

    public CardFilter(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }
}
