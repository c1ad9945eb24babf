// Stand-in for the Firestore client's document reference and document snapshot.
package com.google.firebase.firestore

class i_2(@JvmField val a: String, @JvmField val b: FirebaseFirestore)

class k(@JvmField val a: i_2, @JvmField val b: cf.s0_2, @JvmField val c: FirebaseFirestore)
