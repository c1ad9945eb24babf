// Stand-in for the player's track and frame descriptions.
package model

class TrackInfo

class FrameInfo
