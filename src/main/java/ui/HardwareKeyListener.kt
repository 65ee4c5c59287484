package ui

// Receives the hardware keys of a keypad field as key tags ("0".."9", "exe", "erase"...).
interface HardwareKeyListener {
    fun sendKey(key: String)
}
