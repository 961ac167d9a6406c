#!/usr/bin/env python3
"""Writes the game's data assets into src/main/assets from the tables in the data_*.py modules beside it.

Run from the project's root: python3 tools/gen_data.py
"""
import os, sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import data_art, data_ui, data_text, data_world, data_sims

OUT = os.path.join('src', 'main', 'assets')

if __name__ == '__main__':
    for module in (data_art, data_ui, data_text, data_world, data_sims):
        module.write(OUT)
