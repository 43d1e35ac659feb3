/*
 * Holds five nullable payment-method flags and three display strings. All are set once in the
 * constructor and read through getters.
 */
package unnamed;

public final class VoipConfig {

    public final Boolean cash;

    
    public final Boolean card;

    
    public final Boolean wallet;

    public final Boolean credit;

    
    public final Boolean debit;

    
    public final String title;

    public final String description;

    public final String subtitle;

    /**
     * Arguments map by position: bool to cash, bool2 to card, bool3 to wallet, bool4 to credit and
     * bool5 to debit, then str to title, str2 to description and str3 to subtitle; any of them may
     * be null.
     */
    public VoipConfig(Boolean bool, Boolean bool2, Boolean bool3, Boolean bool4, Boolean bool5, String str, String str2, String str3) {
     
        this.cash = bool;
     
        this.card = bool2;
     
        this.wallet = bool3;
      
        this.credit = bool4;
      
        this.debit = bool5;
      
        this.title = str;
       
        this.description = str2;
         
        this.subtitle = str3;
    }


    public final Boolean getCredit() {
        return credit;
    }


    public final Boolean getCash() {
        return cash;
    }


    public final Boolean getCard() {
        return card;
    }


    public final Boolean getDebit() {
        return debit;
    }


    public final Boolean getWallet() {
        return wallet;
    }


    public final String getTitle() {
        return title;
    }


    public final String getDescription() {
        return description;
    }


    public final String getSubtitle() {
        return subtitle;
    }
}
