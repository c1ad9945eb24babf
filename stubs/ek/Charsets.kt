// Stand-in for a library's charset constants.
package ek

import java.nio.charset.Charset

class a_2 {
    companion object {
        @JvmField val a: Charset = Charsets.UTF_8
    }
}
