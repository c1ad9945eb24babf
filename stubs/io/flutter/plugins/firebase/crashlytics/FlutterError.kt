// Stand-in for the crash-report plugin's error type.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)
