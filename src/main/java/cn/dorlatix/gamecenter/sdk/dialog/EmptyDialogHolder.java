/*
 * Declares an empty final class with no fields or methods.
 */
package cn.dorlatix.gamecenter.sdk.dialog;

final class EmptyDialogHolder {
}
