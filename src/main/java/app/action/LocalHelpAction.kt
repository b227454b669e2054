/*
 * Declares one singleton action whose equals accepts any LocalHelpInfo object and whose toString
 * prints GetLocalHelpInfo in place of the object name.
 */
package app.action

sealed class LocalHelpAction {

     object LocalHelpInfo: LocalHelpAction() {
         override fun equals(other: Any?): Boolean {
             if (this === other) {
                 return true
             }
             return other is LocalHelpInfo
         }

         // Fixed hash, independent of the instance
         override fun hashCode(): Int {
             return -25751500
         }

         override fun toString(): String {
             return "GetLocalHelpInfo"
         }
     }
}
