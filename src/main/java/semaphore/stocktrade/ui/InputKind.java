/*
 * Names three input kinds, AMOUNT, PRICE and SETTING, with no data attached.
 */
package semaphore.stocktrade.ui;

enum InputKind {
    AMOUNT, PRICE, SETTING
}
