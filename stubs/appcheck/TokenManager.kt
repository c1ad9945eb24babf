// Stand-in for the app-check default token and the token manager whose storage is real SharedPreferences.
package appcheck

import android.content.Context
import android.content.SharedPreferences
import java.util.function.Supplier
import tokens.CheckToken

class DefaultToken(val token: String, val receivedAt: Long, val expiresIn: Long) : CheckToken() {
    override fun getTokenValue() = token
}

class TokenStorage(context: Context, persistenceKey: String) {
    private val prefs by lazy {
        context.getSharedPreferences("appcheck.$persistenceKey", Context.MODE_PRIVATE)
    }
    val preferences = Supplier<SharedPreferences> { prefs }
}

class TokenManager(val storage: TokenStorage)
