/*
 * Exposes the library's Trusted Web Activity delegation service unchanged under this app's
 * package.
 */
package com.ralsabex.app;

public class DelegationService extends com.google.androidbrowserhelper.trusted.DelegationService {
}
