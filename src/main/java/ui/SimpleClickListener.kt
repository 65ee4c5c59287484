package ui

// Parameter type of CSVGetValueEditText.setSimpleClickListener, which keeps nothing.
interface SimpleClickListener
