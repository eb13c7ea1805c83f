/*
 * Adapts a no-argument callback to accept a UserUpdateModel, which it ignores.
 */
package app.flights

import io.norvotec.insurance.net.model.UserUpdateModel

class UserUpdateHandler(private val callback: () -> Unit) : (UserUpdateModel) -> Unit
{
    override fun invoke(it: UserUpdateModel) {
        callback()
    }
}
