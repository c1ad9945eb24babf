// Stand-in for the Firebase service exception: a coded error.
package common

class ServiceException(val code: String, message: String) : Exception(message)
