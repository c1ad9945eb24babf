// Stand-in for an output frame.
package frames

class Frame
