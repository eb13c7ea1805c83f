// Stand-in for FirebaseUI auth: only the members this project calls, under their real names.
// The stand-in shows no picker, so the layout ids are only kept.
package com.firebase.ui.auth

class AuthMethodPickerLayout private constructor(val layoutId: Int) {

    class Builder(private val layoutId: Int) {
        /**
         * Ids are ignored, unlike FirebaseUI, which binds buttons to them.
         */
        fun setGoogleButtonId(id: Int) = this

        fun setAppleButtonId(id: Int) = this

        fun setFacebookButtonId(id: Int) = this

        fun setTosAndPrivacyPolicyId(id: Int) = this

        fun build() = AuthMethodPickerLayout(layoutId)
    }
}
