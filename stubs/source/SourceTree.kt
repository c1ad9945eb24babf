// Stand-in for the player's source tree and its child key.
package source

class SourceTree {
    class Key
}
