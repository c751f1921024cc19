// Stand-in for Flutter's MethodChannel, which no registry here serves: only the Result type that
// AdPlatformHandler's subclasses reply through.
package io.flutter.plugin.common

class MethodChannel {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
    }
}
