/*
 * Holds a login id string; equality is by instance, not value.
 */
package auth

class LoginId(val value:String) {
}
