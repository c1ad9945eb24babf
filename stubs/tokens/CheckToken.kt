// Stand-in for the app-check token type.
package tokens

abstract class CheckToken {
    abstract fun getTokenValue(): String
}
