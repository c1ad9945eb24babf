// Stand-in for the state a platform view's job runs with.
package state

class HandleState
