/*
 * Splits source.text into the index ranges between separators found by source.matcher, yielding
 * every piece, empty ones included, plus the text after the last separator. Each range is computed
 * lazily into current: state is -1 when nothing is computed yet, 1 when a range is ready and 0 at
 * the end. A positive source.limit caps the number of ranges, and the last one takes the rest of
 * the text. For "a,b" split on "," the ranges are 0..0 and 2..2.
 */
package app.orchard.text

class DelimitedRangeIterator(private val source: StringSlicer) : Iterator<IntRange> {

    private var rangeStart = 0.coerceIn(0, source.text.length)
    private var searchIndex = this.rangeStart
    private var state = -1
    private var matchCount = 0
    private var current: IntRange? = null

    private fun calcNext() {
        val text = this.source.text
        if (this.searchIndex < 0) {
            this.state = 0
            this.current = null
            return
        }
        val limit = this.source.limit
        // matchCount counts ranges produced. With limit 2 the second call tests 2 < 2, fails, and
        // returns everything from rangeStart on as the final range.
        if (limit <= 0 || ++this.matchCount < limit) {
            if (this.searchIndex <= text.length) {
                val match = this.source.matcher.find(text, this.searchIndex)
                val separatorLength: Int
                val result: IntRange
                if (match == null) {
                    result = IntRange(this.rangeStart, text.lastIndex)
                    this.searchIndex = -1
                } else {
                    separatorLength = match.second
                    val separatorStart = match.first
                    result = this.rangeStart until separatorStart
                    this.rangeStart = separatorStart + separatorLength
                    // A zero-length match would be found again at the same index, so the search
                    // moves one character past it.
                    this.searchIndex = this.rangeStart + if (separatorLength == 0) 1 else 0
                }
                this.current = result
                this.state = 1
                return
            }
        }
        this.current = IntRange(this.rangeStart, text.lastIndex)
        this.searchIndex = -1
        this.state = 1
    }

    override fun hasNext(): Boolean = if (this.state == -1) {
        this.calcNext()
        this.state == 1
    } else this.state == 1

    override fun next(): IntRange = if (this.state == -1) {
        this.calcNext()
        this.next()
    } else if (this.state == 0) {
        throw NoSuchElementException()
    } else {
        val result = this.current!!
        this.current = null
        this.state = -1
        result
    }
}
