/*
 * Start, end and block-end offsets of a conditional; Init resets all three to zero.
 */
package beldenix;

/**
 * @brief 条件文の範囲情報
 */

public class IfElseParams {
	
	int m_startPosition;
	int m_endPosition;
	int m_blockEnd;
	
	public void Init() {
		m_startPosition = 0;
		m_endPosition = 0;
		m_blockEnd = 0;
	}
}
