package com.dralavo.davinci.editor
