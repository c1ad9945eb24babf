// Stand-in for an options builder that is only checked against.
package options

class OptionsBuilder
