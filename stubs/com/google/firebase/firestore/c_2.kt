// Stand-in for the cloud database's document reference: its path key and its database.
package com.google.firebase.firestore

class c_2(@JvmField val a: String, @JvmField val b: FirebaseFirestore)
