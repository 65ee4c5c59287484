package ui

// Parameter type of CSVGetValueEditText.setLongClickListener, which keeps nothing.
interface LongClickListener
