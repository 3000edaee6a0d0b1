/*
 * Plain String record for one wallet transaction; AdapterHistory picks the row's colour from
 * transaction_action.
 */
package com.fennebex.kantana.fennebex1.TransactionHistory;

public class DataHistory {

    public String transaction_action;
    public String transaction_dates;
    public String transaction_coins;
    public String transaction_status;
    public String transaction_numbers;
    public String transaction_coinworths;
}
