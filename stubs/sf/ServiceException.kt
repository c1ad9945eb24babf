// Stand-in for the auth plugin's service exception.
package sf

class a_2(message: String) : Exception(message)
