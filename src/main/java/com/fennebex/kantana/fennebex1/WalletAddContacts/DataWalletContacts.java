/*
 * One wallet contact, holding only the name shown in the list.
 */
package com.fennebex.kantana.fennebex1.WalletAddContacts;

public class DataWalletContacts {
    public String wallet_Contact_Name;
}
