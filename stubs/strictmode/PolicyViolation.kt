// Stand-in for the fragment library's strict-mode violation.
package strictmode

abstract class PolicyViolation(message: String?) : RuntimeException(message)
