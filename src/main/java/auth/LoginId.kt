package auth

class LoginId(val loginId:String) {
}
