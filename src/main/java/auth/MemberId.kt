/*
 * Holds a member id string; equality is by instance, not value.
 */
package auth

class MemberId(val memberId:String) {
}
